package com.zentezo.vending.copyright;

import android.content.Context;

import app.purchase.ResultCode;

import com.zentezo.vending.base.CopyrightInfo;
import com.zentezo.vending.base.CopyrightRequestBase;
import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Local copyright declaration source, read copyright from a local file.
 */
public class LocalCopyrightSource implements CopyrightSource {
    private final String tag = "CopyrightLocal";
    private Context context;
    private ResultCode state = ResultCode.COPYRIGHT_SUCCEED;

    public LocalCopyrightSource(Context context) {
        this.context = context;
    }

    @Override
    public CopyrightInfo getCopyrightInfo() {
        return null;
    }

    @Override
    public Boolean validate(CopyrightRequestBase req, String sig) {
        return null;
    }

    @Override
    public String readCopyright(CopyrightRequestBase request) {
        String result = null;
        String filename = "CopyrightDeclaration.xml";
        InputStream is = context.getClass().getClassLoader()
                .getResourceAsStream(filename);
        if (is == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // An InputStreamReader built without a charset uses the platform default encoding.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            while (reader.ready()) {
                // readLine strips line endings and nothing is put back, so the returned text is
                // the file with its line breaks removed.
                sb.append(reader.readLine());
            }
            reader.close();
        } catch (IOException ioexc) {
            state = ResultCode.COPYRIGHT_LOCAL_LOADFAILED;
            Logger.log(2, tag,
                    "failed to read local copyright.code=" + state);
        }
        Logger.log(0, tag, "LOCAL Copyright->" + sb.toString());
        result = sb.toString();
        return result;
    }

    @Override
    public ResultCode getState() {
        return state;
    }
}
