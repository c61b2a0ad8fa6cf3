package unnamed;

/**
 * Look of a native ad template: how its call-to-action button shows (1 gray, 2 normal, other
 * hidden) and the template type.
 */
public class TemplateStyles {
    /**
     * Starts as 2, the normal button.
     */
    private int buttonStatus = 2;
    private int templateType;

    public int getButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public static class Builder {
        public TemplateStyles build() {
            // Builds only the defaults: button status 2 and template type 0.
            return new TemplateStyles();
        }
    }
}
