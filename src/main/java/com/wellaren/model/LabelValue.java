/*
 * A plain pair of label and value strings.
 */
package com.wellaren.model;

public final class LabelValue {
    public String label;
    public String value;
}
