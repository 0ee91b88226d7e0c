/*
 * Wraps a single string so it can be held as an object in a selection list. The value can be read
 * or replaced at any time.
 */
package com.cyvetec.iloyalty.pojo;

public class SpinnerObject {

    private String spinnerObject;

    public SpinnerObject(String item) {
        spinnerObject = item;
    }

    public String getSpinnerObject() {
        return spinnerObject;
    }

    public void setSpinnerObject(String spinnerObject) {
        this.spinnerObject = spinnerObject;
    }

    /**
     * Returns the labelled form, for example SpinnerObject{spinnerObject='A'}, instead of the bare
     * value. Code that needs the bare text should call getSpinnerObject.
     */
    @Override
    public String toString() {
        return "SpinnerObject{" +
                "spinnerObject='" + spinnerObject + '\'' +
                '}';
    }
}
