/*
 * Binds Java to the compiled "stackblur" RenderScript script. The constructor loads its 32- and
 * 64-bit bitcode and builds the Element types used for checks. Each global is set by its export
 * index: structs are packed field by field into a FieldPacker, allocations are passed as handles,
 * and the dv table is bound as a pointer. The forEach methods check the element type of their
 * allocation, then launch kernel 1, 2 or 3 by index. Getters return the last value set from Java,
 * not a value read back from the script.
 */
package com.renvozo.mobile.meitulib.gaussian;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_StackBlur extends ScriptC {
    private static final String __rs_resource_name = "stackblur";
    // Constructor
    public  ScriptC_StackBlur(RenderScript rs) {
        super(rs,
              __rs_resource_name,
              StackBlurBitCode.getBitCode32(),
              StackBlurBitCode.getBitCode64());
        __ScriptField_SizeStruct = ScriptField_SizeStruct.createElement(rs);
        __ScriptField_RadiusStruct = ScriptField_RadiusStruct.createElement(rs);
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
        __U8 = Element.U8(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ScriptField_SizeStruct;
    private Element __ScriptField_RadiusStruct;
    private Element __ALLOCATION;
    private Element __I32;
    private Element __U8;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_I32;
    private FieldPacker __rs_fp_ScriptField_SizeStruct;
    private FieldPacker __rs_fp_ScriptField_RadiusStruct;
    /**
     * Export indices 0 to 5 must match the order in which the compiled script exports its globals.
     */
    private final static int mExportVarIdx_sizeStruct = 0;
    private ScriptField_SizeStruct.Item mExportVar_sizeStruct;
    /**
     * The item is kept by reference, but its fields are copied into the packer now. Later changes
     * to width or height reach the script only when this is called again.
     */
    public synchronized void set_sizeStruct(ScriptField_SizeStruct.Item v) {
        mExportVar_sizeStruct = v;
        // Eight bytes hold two 32-bit ints, width then height, matching the script's struct. The
        // dimension array of 1 marks a single struct.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v.width);
        fp.addI32(v.height);
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(mExportVarIdx_sizeStruct, fp, __ScriptField_SizeStruct, __dimArr);
    }

    public ScriptField_SizeStruct.Item get_sizeStruct() {
        return mExportVar_sizeStruct;
    }

    public Script.FieldID getFieldID_sizeStruct() {
        return createFieldID(mExportVarIdx_sizeStruct, null);
    }

    private final static int mExportVarIdx_radiusStruct = 1;
    private ScriptField_RadiusStruct.Item mExportVar_radiusStruct;
    public synchronized void set_radiusStruct(ScriptField_RadiusStruct.Item v) {
        mExportVar_radiusStruct = v;
        // Twelve bytes hold radius, div and divsum as 32-bit ints, in that order; a scaled radius
        // of 10 packs 10, 21 and 121.
        FieldPacker fp = new FieldPacker(12);
        fp.addI32(v.radius);
        fp.addI32(v.div);
        fp.addI32(v.divsum);
        int[] __dimArr = new int[1];
        __dimArr[0] = 1;
        setVar(mExportVarIdx_radiusStruct, fp, __ScriptField_RadiusStruct, __dimArr);
    }

    public ScriptField_RadiusStruct.Item get_radiusStruct() {
        return mExportVar_radiusStruct;
    }

    public Script.FieldID getFieldID_radiusStruct() {
        return createFieldID(mExportVarIdx_radiusStruct, null);
    }

    private final static int mExportVarIdx_bitmap = 2;
    private Allocation mExportVar_bitmap;
    public synchronized void set_bitmap(Allocation v) {
        setVar(mExportVarIdx_bitmap, v);
        mExportVar_bitmap = v;
    }

    public Allocation get_bitmap() {
        return mExportVar_bitmap;
    }

    public Script.FieldID getFieldID_bitmap() {
        return createFieldID(mExportVarIdx_bitmap, null);
    }

    private final static int mExportVarIdx_bitmapTmp = 3;
    private Allocation mExportVar_bitmapTmp;
    public synchronized void set_bitmapTmp(Allocation v) {
        setVar(mExportVarIdx_bitmapTmp, v);
        mExportVar_bitmapTmp = v;
    }

    public Allocation get_bitmapTmp() {
        return mExportVar_bitmapTmp;
    }

    public Script.FieldID getFieldID_bitmapTmp() {
        return createFieldID(mExportVarIdx_bitmapTmp, null);
    }

    private final static int mExportVarIdx_dv = 4;
    private Allocation mExportVar_dv;
    /**
     * Binds the dv global as a pointer into this allocation's memory, and null unbinds it. Unlike
     * the setters, this method is not synchronized.
     */
    public void bind_dv(Allocation v) {
        mExportVar_dv = v;
        if (v == null) bindAllocation(null, mExportVarIdx_dv);
        else bindAllocation(v, mExportVarIdx_dv);
    }

    public Allocation get_dv() {
        return mExportVar_dv;
    }

    private final static int mExportVarIdx_initializeDv_divsum = 5;
    private int mExportVar_initializeDv_divsum;
    public synchronized void set_initializeDv_divsum(int v) {
        setVar(mExportVarIdx_initializeDv_divsum, v);
        mExportVar_initializeDv_divsum = v;
    }

    public int get_initializeDv_divsum() {
        return mExportVar_initializeDv_divsum;
    }

    public Script.FieldID getFieldID_initializeDv_divsum() {
        return createFieldID(mExportVarIdx_initializeDv_divsum, null);
    }

    /**
     * Kernel indices start at 1 here and must match the order in which the script exports its
     * kernels.
     */
    private final static int mExportForEachIdx_initializeDv = 1;
    public Script.KernelID getKernelID_initializeDv() {
        return createKernelID(mExportForEachIdx_initializeDv, 14, null, null);
    }

    public void forEach_initializeDv(Allocation aout) {
        forEach_initializeDv(aout,  null);
    }

    /**
     * An output-only launch with no input allocation. aout must hold single unsigned bytes, or the
     * call throws before anything runs; a null sc covers the whole allocation.
     */
    public void forEach_initializeDv(Allocation aout, Script.LaunchOptions sc) {
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        forEach(mExportForEachIdx_initializeDv, (Allocation) null, aout, (FieldPacker) null, sc);
    }

    private final static int mExportForEachIdx_blurHorizontal = 2;
    public Script.KernelID getKernelID_blurHorizontal() {
        return createKernelID(mExportForEachIdx_blurHorizontal, 29, null, null);
    }

    public void forEach_blurHorizontal(Allocation ain) {
        forEach_blurHorizontal(ain, null);
    }

    /**
     * An input-only launch. Each pixel must be four unsigned bytes, as in an ARGB_8888 bitmap, or
     * this throws RSRuntimeException. BlurRenderer passes sc to restrict x to 0, so the kernel
     * runs once per row.
     */
    public void forEach_blurHorizontal(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(mExportForEachIdx_blurHorizontal, ain, null, null, sc);
    }

    private final static int mExportForEachIdx_blurVertical = 3;
    public Script.KernelID getKernelID_blurVertical() {
        return createKernelID(mExportForEachIdx_blurVertical, 29, null, null);
    }

    public void forEach_blurVertical(Allocation ain) {
        forEach_blurVertical(ain, null);
    }

    /**
     * Same check as blurHorizontal but launches kernel index 3. BlurRenderer restricts y to 0, so
     * it runs once per column.
     */
    public void forEach_blurVertical(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(mExportForEachIdx_blurVertical, ain, null, null, sc);
    }

}
