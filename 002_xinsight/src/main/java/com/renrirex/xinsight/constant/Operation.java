/*
 * Maps the four operations to the numbers 1 to 4 and back.
 */
package com.renrirex.xinsight.constant;

public enum Operation {
    GET(1), POST(2), PUT(3), DELETE(4);

    private int value;

    private Operation(int value) {
        this.value = value;
    }

    /**
     * Overloads the implicit valueOf(String) that every enum has; for any number but 1 to 4 it
     * returns null, so valueOf(5) is null rather than an exception.
     */
    public static Operation valueOf(int value) {
        switch (value) {
            case 1:
                return GET;
            case 2:
                return POST;
            case 3:
                return PUT;
            case 4:
                return DELETE;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }
}
