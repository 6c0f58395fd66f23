/*
 * Base for ad settings: holds the controller and leaves subclasses to render the ad as HTML.
 */
package com.fentetor.sdk;

abstract class APSettings {
    private final APController controller;

    public APSettings(APController controller) {
        this.controller = controller;
    }

    public APController getController() {
        return controller;
    }

    public abstract String getHtml();
}
