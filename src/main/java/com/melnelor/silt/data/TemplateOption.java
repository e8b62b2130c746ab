/*
 * Pairs a value string with the string resource id of its display label.
 */
package com.melnelor.silt.data;

public final class TemplateOption {
    public final String value;

    public final int labelResId;

    public TemplateOption(String value, int labelResId) {
        this.value = value;
        this.labelResId = labelResId;
    }
}
