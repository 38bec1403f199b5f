package com.ads.tuyooads.channel.observer;

import io.reactivex.functions.Function;

import org.json.JSONArray;

/** Maps an index to the array's object at that index. */
public class SerialMapFunction<T> implements Function<Integer, T> {
    private final JSONArray array;

    public SerialMapFunction(JSONArray array) {
        this.array = array;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T apply(Integer i) throws Exception {
        // getJSONObject throws for an index out of range or for an entry that is not an object;
        // the cast is unchecked.
        return (T) array.getJSONObject(i);
    }
}
