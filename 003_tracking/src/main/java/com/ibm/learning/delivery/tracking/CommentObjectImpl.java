/*
 * Adapts a delivery TrackingComment to the CommentObject interface. The constructor copies the
 * comment's text, wrapped with the given locale, and its location into fields. The getters and
 * setters work only on those copies, and commit writes them back to the comment and commits it.
 * Timestamps are not kept: getTimestamp returns null and setTimestamp does nothing.
 */
package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.CommentObject;
import com.ibm.learning.tracking.LocalizedString;
import com.ibm.workplace.elearn.delivery.DeliveryException;
import com.ibm.workplace.elearn.delivery.tracking.TrackingComment;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * Provides an implementation of the unified tracking API CommentObject that wraps
 * the delivery tracking TrackingComment class.
 */
final class CommentObjectImpl implements CommentObject {

    private TrackingComment _comment = null;
    private LocalizedString _text = null;
    private String _location = null;

    public CommentObjectImpl( TrackingComment comment, Locale locale ) {
        _comment = comment;

        // With a null comment both fields stay null and commit does nothing.
        if( _comment != null ) {
            String commentText = comment.getText();
            if( commentText != null ) {
                _text = new LocalizedString( commentText, locale );
            }

            _location = comment.getLocation();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.CommentObject#commit()
     */
    public void commit() throws IOException {
        if( _comment != null ) {
            if( _text != null ) {
                String textString = _text.toString();
                // Text and location are written together only when text is present; a null text
                // skips both the write-back and the commit.
                _comment.setText( textString );
                _comment.setLocation( _location );

                try {
                    _comment.commit();
                } catch( DeliveryException exception ) {
                    // Callers see the interface's IOException in place of the delivery exception.
                    throw new IOException();
                }
            }
        }
    }

    public String getLocation() {
        return _location;
    }

    public LocalizedString getText() {
        return _text;
    }

    public Date getTimestamp() {
        return null;
    }

    public void setLocation( String newLocation ) {
        _location = newLocation;
    }

    public void setText( LocalizedString newText ) {
        _text = newText;
    }

    public void setTimestamp( Date newTimestamp ) {
    }

}
