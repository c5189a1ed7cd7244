/*
 * Parses bridge rule XML into one process-wide list of BridgeRule objects, which BridgeConfig
 * reads later. The XML can come from an Android XML resource, a stream or a file. Every successful
 * load appends to the same list, so loading the same source twice adds duplicate rules.
 */
package com.fentedor.android.bridge.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.fentedor.android.bridge.core.entity.BridgeRule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BridgeLoader {

    public static BridgeLoader getInstance(){
        return Singleton.BRIDGE_LOADER;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the JVM
     * runs class initialization once and thread-safely.
     */
    static class Singleton{
        private final static BridgeLoader BRIDGE_LOADER = new BridgeLoader();
    }

    private List<BridgeRule> mBridgeList;

    private BridgeLoader(){
        mBridgeList = new ArrayList<>();
    }

    /**
     * Returns true only when the resource parsed without an exception, and a non-positive id
     * returns false without touching resources. Parse errors are printed and swallowed, and any
     * rules bound before the failure stay in the list.
     */
    public boolean load(Context context, int rid) {
        if (rid>0){
            XmlResourceParser parser = null;
            try {
                parser = context.getResources().getXml(rid);
                parse(parser);
                return true;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                if (parser != null) {
                    // Closing the XmlResourceParser releases the resource, whether parsing
                    // succeeded or not.
                    parser.close();
                }
            }
        }
        return false;
    }

    /**
     * Unlike the resource overload, this one throws errors to the caller. The stream is decoded as
     * UTF-8 and is not closed here.
     */
    public boolean load(InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        parse(parser);
        return true;
    }

    public boolean load(File file) throws IOException, XmlPullParserException {
        // The file stream is closed in finally even when parsing throws.
        FileInputStream inputStream = new FileInputStream(file);
        try {
            return load(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Returns the live list rather than a copy, so a reference taken earlier also shows rules from
     * later loads.
     */
    public List<BridgeRule> getData(){
        return mBridgeList;
    }

    private void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        new BridgeXmlParser(parser).bind(mBridgeList);
    }

}
