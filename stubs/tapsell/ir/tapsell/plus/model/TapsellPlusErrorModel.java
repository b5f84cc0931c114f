// Stand-in for the Tapsell Plus ad SDK: the error of an ad show.
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {
    private final String errorMessage;

    public TapsellPlusErrorModel(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
