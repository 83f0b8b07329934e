/*
 * Wraps the tag-to-value table that XmlPack.parseXml builds from a string, offering its size and
 * lookup by tag name.
 */
package com.valletro.android.model;

import com.valletro.android.XmlPack;

import java.util.Hashtable;

public class XmlData {

    public Hashtable<String, String> hashXmlTab = new Hashtable<String, String>();

    public XmlData( String uncodeXmlData ){
        hashXmlTab = XmlPack.parseXml( uncodeXmlData );
    }

    public int size(){
        return hashXmlTab.size(); 
    }

    /**
     * Hashtable.get returns null for a tag that is not in the table and throws
     * NullPointerException for a null name.
     */
    public String getValue( String xmlTagName ){
        return hashXmlTab.get( xmlTagName );
    }
    
}
