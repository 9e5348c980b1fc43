/*
 * Picks out names ending in .smspayment for the loader's listing of its directory.
 */
package com.vellazo.sdk.task;

import java.io.File;
import java.io.FilenameFilter;

final class SmsFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".smspayment");
    }
}
