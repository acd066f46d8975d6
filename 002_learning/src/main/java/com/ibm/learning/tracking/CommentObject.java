/*
 * Reads and sets a comment's location, localized text and timestamp; commit can throw IOException.
 */
package com.ibm.learning.tracking;

import java.io.IOException;
import java.util.Date;

/**
 * A comment on an activity.
 */
public interface CommentObject
{
    void commit() throws IOException;

    String getLocation();

    LocalizedString getText();

    Date getTimestamp();

    void setLocation(String newLocation);

    void setText(LocalizedString newText);

    void setTimestamp(Date newTimestamp);

} // interface CommentObject
