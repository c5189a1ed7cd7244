/*
 * Resolves the app's channel id once and stores it through MemoryCache. init does nothing unless
 * the cached id still equals the default REFID. Otherwise it scans the installed APK's zip entries
 * for a name containing "channel_" and stores the text after the first underscore. When no such
 * entry is found, or the APK cannot be read, REFID is stored again.
 */
package com.fentedor.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelInitialize {


    /**
     * Reads the channel id from a "channel_" entry in the installed APK.
     */
    private static String getChannelFromZip(Context context) {

        ZipFile zipFile = null;
        String currentChannel = "";
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Matches anywhere in the full entry path, and only the first matching entry is
                // used.
                if (entryName.contains("channel_")) {
                    currentChannel = entryName;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Splitting on "_" takes the piece after the first underscore, so "META-INF/channel_abc"
        // gives "abc" and "channel_a_b" gives only "a". With no match, "" splits to one element
        // and REFID is returned.
        String[] split = currentChannel.split("_");
        if (split == null || split.length < 2) {
            return BuildConfigUtil.REFID;
        }

        return split[1];
    }

    private static String getChannelFromMemory() {
        return MemoryCache.Instance.getRefId();
    }

    public static void init(final Context context) {
        String refId = getChannelFromMemory();
        // The zip is scanned only while the cached id equals the default, so a channel that is
        // already resolved is never overwritten.
        boolean needValue = TextUtils.equals(BuildConfigUtil.REFID, refId);
        if (!needValue) {
            return;
        }
        String channelFromZip = getChannelFromZip(context);
        MemoryCache.Instance.setRefId(channelFromZip);
    }

}
