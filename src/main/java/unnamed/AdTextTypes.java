package unnamed;

/**
 * The type enum of AdTextMessage: a type's number is stored as number - 1, and an unknown stored
 * value reads back as 0.
 */
public final class AdTextTypes {
    private AdTextTypes() {
    }

    public static int toFieldValue(int number) {
        return number - 1;
    }

    /**
     * Undoes toFieldValue: stored 2 gives number 3; any negative stored value gives 0.
     */
    public static int fromFieldValue(int value) {
        return value >= 0 ? value + 1 : 0;
    }
}
