package com.renvozo.mobile.meitulib.gaussian;

import android.renderscript.Element;
import android.renderscript.RenderScript;

/**
 * Reflected field class of the script's size struct: two int32 fields, width then height.
 */
public class ScriptField_SizeStruct {

    public static class Item {
        public int width;
        public int height;
    }

    public static Element createElement(RenderScript rs) {
        Element.Builder eb = new Element.Builder(rs);
        eb.add(Element.I32(rs), "width");
        eb.add(Element.I32(rs), "height");
        return eb.create();
    }
}
