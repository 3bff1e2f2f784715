/*
 * Stores a double that can be locked against changes, plus one optional snapshot copy of its value
 * and lock state. A value made with the no-argument constructor starts at NOT_DEFINED and is not
 * fixed.
 */
package brivanex.brivanex;

public class MultiReferenceableValue {
    /**
     * Sentinel value meaning no value has been set yet.
     */
    public static final double NOT_DEFINED = -1d;
    private double value;

    private boolean isFixed;
    private MultiReferenceableValue copy;


    /**
     * Takes the snapshot only if none exists, so further calls keep the first one until
     * releaseCopy. The copy is a separate object and does not follow later changes to this one.
     */
    public void createCopy() {
        if(copy == null) {
            copy = new MultiReferenceableValue();
            copy.value = this.value;
            copy.isFixed = this.isFixed;
        }
    }

    public void releaseCopy() {
        copy = null;
    }

    public MultiReferenceableValue getCopy() {
        return copy;
    }

    public MultiReferenceableValue() {
        value = NOT_DEFINED;
    }

    public MultiReferenceableValue(double initialValue) {
        value = initialValue;
    }

    /**
     * While the value is fixed, new values are silently ignored. The value can still be read.
     */
    public void setValue(double value) {
        if(isFixed)
            return;
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setIsFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    public boolean isFixed() {
        return isFixed;
    }

}
