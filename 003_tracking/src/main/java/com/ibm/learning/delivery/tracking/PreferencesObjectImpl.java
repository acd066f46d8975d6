package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.PreferencesObject;
import com.ibm.learning.tracking.hacp.HacpConstants;
import com.ibm.workplace.elearn.delivery.DeliveryException;
import com.ibm.workplace.elearn.delivery.tracking.TrackingDeliveryContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides an implementation of the shared tracking API for the Preferences object.
 */
final class PreferencesObjectImpl extends HashMap implements PreferencesObject, HacpConstants {

    private static final long serialVersionUID = 7331460516522733328L;

    private final TrackingDeliveryContext _context;

    private Integer _audioCaptioning = null;
    private Double _audioLevel = null;
    private Double _deliverySpeed = null;
    private String _language = null;

    /**
     * This holds keys changed since the last commit, with duplicates when a key is set repeatedly.
     * Keys loaded by the map constructor are not included, so they are not re-sent.
     */
    private List _commitKeys = new ArrayList( 8 );

    public PreferencesObjectImpl( TrackingDeliveryContext context ) {
        _context = context;
    }

    /**
     * Wraps and caches the contents of an externally defined Preferences object
     * 
     * @param context
     *            Provides the context information, which is used later when wrapped Preferences object is committed; cannot be null.
     * @param map
     *            A map representing the preferences to wrap; cannot be null.
     */
    public PreferencesObjectImpl( TrackingDeliveryContext context, Map map ) {
        // The entries are copied through super(map), which does not call the overridden put(), so
        // this initial load is not marked for commit.
        super( map );
        _context = context;
        this.initAudioCaptioning( map );
        this.initAudioLevel( map );
        this.initDeliverySpeed( map );
        this.initLanguage( map );
    }

    /**
     * Stores the preference values that were changed since the last commit.
     * 
     * @throws IOException
     *             if the preferences cannot be stored.
     */
    public void commit() throws IOException {
        if( _commitKeys.size() > 0 ) {
            Map changes = new HashMap();
            for( Iterator keysIt = _commitKeys.iterator(); keysIt.hasNext(); ) {
                Object key = keysIt.next();
                // The value is read at commit time, so the latest put for a key wins even when the
                // key is listed twice.
                Object value = this.get( key );
                // Special case for null values.
                if( value != null ) {
                    // Non-null values are sent as strings, for example Double 0.5 becomes "0.5". A
                    // null is sent as null, which lets a preference be cleared.
                    changes.put( key, value.toString() );
                } else {
                    changes.put( key, value );
                }

            }

            try {
                _context.setPreferences( changes );
                // The pending keys are cleared only after a successful store, so a failed commit
                // can be retried with the same changes.
                _commitKeys.clear();
            } catch( DeliveryException exception ) {
                throw new IOException();
            }
        }

    }

    public Integer getAudioCaptioning() {
        return this._audioCaptioning;
    }

    public Double getAudioLevel() {
        return this._audioLevel;
    }

    public Double getDeliverySpeed() {
        return this._deliverySpeed;
    }

    public String getLanguage() {
        return this._language;
    }

    /**
     * Initializes values relevant to audio captioning.
     * 
     * @param map
     *            Cannot be null.
     */
    private void initAudioCaptioning( Map map ) {
        // This cast assumes the externally supplied map holds String values.
        String audioCaptioning = (String) map.get( "text" );
        if( audioCaptioning != null ) {
            int value = ConversionUtil.toInt( audioCaptioning );
            // Only -1, 0 and 1 are accepted captioning values
            switch( value ) {
            case -1:
            case 0:
            case 1:
                this._audioCaptioning = new Integer( value );
                break;
            }
        }
    }

    /**
     * Initializes values relevant to the audio level.
     * 
     * @param map
     *            Cannot be null.
     */
    private void initAudioLevel( Map map ) {
        String audioLevel = (String) map.get( "audio" );
        this._audioLevel = ConversionUtil.toDouble( audioLevel );
    }

    /**
     * Initializes values relevant to the delivery speed.
     * 
     * @param map
     *            Cannot be null.
     */
    private void initDeliverySpeed( Map map ) {
        String deliverySpeed = (String) map.get( "speed" );
        this._deliverySpeed = ConversionUtil.toDouble( deliverySpeed );
    }

    /**
     * Initializes values relevant to the language selection.
     * 
     * @param map
     *            Cannot be null.
     */
    private void initLanguage( Map map ) {
        this._language = (String) map.get( "language" );
    }

    public Object put( Object key, Object value ) {
        // A null key is stored in the map but never committed.
        if( key != null ) {
            _commitKeys.add( key );
        }
        return super.put( key, value );
    }

    public void setAudioCaptioning( Integer audioCaptioning ) {
        this._audioCaptioning = audioCaptioning;
        // The cached field and the map entry are updated together, so the getters and commit()
        // stay consistent.
        this.put( "text", audioCaptioning );
    }

    public void setAudioLevel( Double audioLevel ) {
        this._audioLevel = audioLevel;
        this.put( "audio", audioLevel );

    }

    public void setDeliverySpeed( Double deliverySpeed ) {
        this._deliverySpeed = deliverySpeed;
        this.put( "speed", deliverySpeed );
    }

    public void setLanguage( String language ) {
        this._language = language;
        this.put( "language", language );
    }

}
