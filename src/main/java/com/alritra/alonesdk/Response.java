/*
 * Mutable result holder made by static factories: fromData fills code, message and data, and its
 * two-argument form uses an empty message.
 */
package com.alritra.alonesdk;

/**
 * What a Callback receives: a RspCode, a message and the data of the call.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public static <T> Response<T> fromData(int code, T data) {
        return fromData(code, "", data);
    }

    public static <T> Response<T> fromData(int code, String msg, T data) {
        Response<T> r = new Response<>();
        r.code = code;
        r.msg = msg;
        r.data = data;
        return r;
    }

    /**
     * Keeps only the throwable's message and sets data to null; a null throwable gives an empty
     * message, while a throwable without a message leaves msg null.
     */
    public static <T> Response<T> fromThrowable(int code, Throwable e) {
        return fromData(code, e == null ? "" : e.getMessage(), null);
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
