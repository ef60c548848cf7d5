package com.renvozo.mobile.meitulib.gaussian;

import android.renderscript.Element;
import android.renderscript.RenderScript;

/**
 * Reflected field class of the script's radius struct: three int32 fields, radius, div, divsum.
 */
public class ScriptField_RadiusStruct {

    public static class Item {
        public int radius;
        public int div;
        public int divsum;
    }

    public static Element createElement(RenderScript rs) {
        Element.Builder eb = new Element.Builder(rs);
        eb.add(Element.I32(rs), "radius");
        eb.add(Element.I32(rs), "div");
        eb.add(Element.I32(rs), "divsum");
        return eb.create();
    }
}
