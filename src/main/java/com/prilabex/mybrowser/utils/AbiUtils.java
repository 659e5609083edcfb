package com.prilabex.mybrowser.utils;

/**
 * Folder name of the native libraries for a CPU ABI.
 */
public class AbiUtils {
    public static String getAbiFolder(String abi) {
        if (abi.contains("arm64-v8a")) {
            return "arm64-v8a";
        } else if (abi.contains("x86_64")) {
            return "x86_64";
        } else if (abi.contains("x86")) {
            return "x86";
        }
        return "armeabi-v7a";
    }
}
