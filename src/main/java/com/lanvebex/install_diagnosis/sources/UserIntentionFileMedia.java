/*
 * Handles files whose root element is Media, using the inherited reading unchanged.
 */
package com.lanvebex.install_diagnosis.sources;

public class UserIntentionFileMedia extends UserIntentionsFileImpl {

    private static final String MEDIA_NODE_NAME = "Media";

    public UserIntentionFileMedia() {
        super(MEDIA_NODE_NAME);
    }
}
