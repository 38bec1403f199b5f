/*
 * Checked error for a failed order that holds the order result and the pay infos map. When the
 * stack trace is printed to a PrintWriter, both are appended after it, and each is written as an
 * empty line when null.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.io.PrintWriter;
import java.util.HashMap;

public class OrderError extends Exception implements AloneError {
    private final Result<OrderInfo> mResult;
    private final HashMap<String,String> mInfos;

    public OrderError(Result<OrderInfo> result, HashMap<String, String> infos) {
        this.mResult = result;
        this.mInfos = infos;
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        // The standard trace is printed first, so the two extra blocks follow it in the same
        // writer output.
        super.printStackTrace(s);
        s.println("pay infos : ");
        s.println(mInfos==null?"":mInfos.toString());

        s.println("order result : ");
        s.println(mResult!=null?mResult.toString():"");
    }

    @Override
    public String getMessage() {
        if (mResult!=null){
            return mResult.getInfo();
        }
        return super.getMessage();
    }
}
