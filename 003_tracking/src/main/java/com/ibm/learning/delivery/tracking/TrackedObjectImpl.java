/*
 * Adapts a delivery TrackingActivity to the TrackedObject interface. Most getters and setters pass
 * straight through to the activity, while status-like values are translated. The activity's single
 * status code holds either completion (0, 1, 2, 5) or success (3, 4), and entry and exit codes are
 * shifted up by one on read and down by one on write. Score and progress values are wrapped in
 * ScaledDouble or MeasuredDouble on read and unwrapped on write, and descriptions take the
 * context's locale. commit forwards to the activity and reports its failures as IOException.
 */
package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.LocalizedString;
import com.ibm.learning.tracking.MeasuredDouble;
import com.ibm.learning.tracking.ScaledDouble;
import com.ibm.learning.tracking.TrackedObject;
import com.ibm.learning.tracking.TrackingConstants;
import com.ibm.workplace.elearn.delivery.DeliveryException;
import com.ibm.workplace.elearn.delivery.tracking.TrackingActivity;
import com.ibm.workplace.elearn.delivery.tracking.TrackingDeliveryContext;

import java.io.IOException;
import java.util.Locale;

/**
 * Provides a default implementation of the shared tracking API for tracked objects
 * which explicitly wraps the LRMS TrackingActivity object used within the delivery tracking API.
 */
public final class TrackedObjectImpl implements TrackedObject {

    /**
     * Consulted only for the locale of descriptions.
     */
    private final TrackingDeliveryContext _context;
    private final TrackingActivity _activity;

    public TrackedObjectImpl( TrackingDeliveryContext context, TrackingActivity activity ) {
        _context = context;
        // The activity holds all state; this wrapper keeps no copies, so each read reflects the
        // activity's current values.
        _activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#commit()
     */
    public void commit() throws IOException {
        try {
            _activity.commit();
        } catch( DeliveryException exception ) {
            // A DeliveryException becomes a plain IOException, matching the interface's commit
            // signature.
            throw new IOException();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getAttemptCount()
     */
    public int getAttemptCount() {
        return _activity.getAttemptCount();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getCompletionStatus()
     */
    public int getCompletionStatus() {
        // Maps the activity status code to the completion status code; 0 when unmapped
        int completionStatus;
        // Completion is read from the same status field as success, so status 3 or 4 lands in the
        // default and yields the literal 0. For example, after setSuccessStatus(FALSE) this
        // returns 0.
        switch( _activity.getStatus() ) {
        case 0:
            completionStatus = TrackingConstants.COMPLETION_NOT_ATTEMPTED;
            break;
        case 1:
            completionStatus = TrackingConstants.COMPLETION_INCOMPLETE;
            break;
        case 2:
            completionStatus = TrackingConstants.COMPLETION_COMPLETED;
            break;
        case 5:
            completionStatus = TrackingConstants.COMPLETION_BROWSED;
            break;
        default:
            completionStatus = 0;
            break;
        }

        return completionStatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getCompletionThreshold()
     */
    public MeasuredDouble getCompletionThreshold() {
        // No threshold is read from the activity; this always returns null.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getDescription()
     */
    public LocalizedString getDescription() {
        LocalizedString description = null;
        String activityDescription = _activity.getDescription();
        if( activityDescription != null ) {

            // A null activity description yields null; otherwise the text is tagged with the
            // delivery context's locale.
            Locale locale = _context.getLocale();
            description = new LocalizedString( activityDescription, locale );
        }
        return description;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getEntryStatus()
     */
    public int getEntryStatus() {
        int status;
        // Activity entry codes shift up by one: 0 gives 1, 1 gives 2, and any other code gives 0.
        switch( _activity.getEntryStatus() ) {
        case 0:
            status = 1;
            break;
        case 1:
            status = 2;
            break;
        default:
            status = 0;
            break;
        }

        return status;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getExitStatus()
     */
    public int getExitStatus() {
        int status;
        // Activity exit codes 0 to 3 map to 1 to 4, so 2 gives 3. Any other activity code gives 0,
        // which setExitStatus does not accept back.
        switch( _activity.getExitStatus() ) {
        case 0:
            status = 1;
            break;
        case 1:
            status = 2;
            break;
        case 2:
            status = 3;
            break;
        case 3:
            status = 4;
            break;
        default:
            status = 0;
            break;
        }

        return status;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getId()
     */
    public String getId() {
        return _activity.getID();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getLaunchData()
     */
    public String getLaunchData() {
        // Launch data, location and suspend data are plain strings passed through without
        // interpretation.
        return _activity.getLaunchData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getLocation()
     */
    public String getLocation() {
        return _activity.getLocation();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getMaximumScore()
     */
    public Double getMaximumScore() {
        return _activity.getMaximumScore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getMaximumTimeAllowed()
     */
    public Double getMaximumTimeAllowed() {
        // Returned as the activity stores it, without conversion.
        return _activity.getMaximumTimeAllowed();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getMinimumScore()
     */
    public Double getMinimumScore() {
        return _activity.getMinimumScore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getPassword()
     */
    public String getPassword() {
        return _activity.getPassword();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getProgressMeasure()
     */
    public MeasuredDouble getProgressMeasure() {
        MeasuredDouble progressMeasure = null;
        Double activityProgressMeasure = _activity.getProgressMeasure();
        // Null stays null; otherwise the raw double, such as 0.5, is wrapped as new
        // MeasuredDouble(0.5).
        if( activityProgressMeasure != null ) {
            double measure = activityProgressMeasure.doubleValue();
            progressMeasure = new MeasuredDouble( measure );
        }
        return progressMeasure;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getRawPassingScore()
     */
    public Double getRawPassingScore() {
        return _activity.getRawPassingScore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getRawScore()
     */
    public Double getRawScore() {
        return _activity.getRawScore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getScaledPassingScore()
     */
    public ScaledDouble getScaledPassingScore() {
        ScaledDouble passing = null;
        Double activityPassingScore = _activity.getScaledPassingScore();
        // Uses the same wrapping as getScaledScore: a null passing score returns null rather than
        // a ScaledDouble.
        if( activityPassingScore != null ) {
            double score = activityPassingScore.doubleValue();
            passing = new ScaledDouble( score );
        }
        return passing;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getScaledScore()
     */
    public ScaledDouble getScaledScore() {
        ScaledDouble scaledScore = null;
        Double activityScaledScore = _activity.getScaledScore();
        // A null activity score yields null, so callers must tell a missing score apart from a
        // score of 0.
        if( activityScaledScore != null ) {
            double score = activityScaledScore.doubleValue();
            scaledScore = new ScaledDouble( score );
        }
        return scaledScore;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getSuccessStatus()
     */
    public Boolean getSuccessStatus() {
        Boolean successStatus = null;
        // Only status 3 (true) and 4 (false) report success; completion codes 0, 1, 2 and 5, and
        // any other code, give null.
        switch( _activity.getStatus() ) {
        case 3:
            successStatus = Boolean.TRUE;
            break;
        case 4:
            successStatus = Boolean.FALSE;
            break;
        }
        return successStatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getSuspendData()
     */
    public String getSuspendData() {
        return _activity.getSuspendData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getTimeLimitAction()
     */
    public int getTimeLimitAction() {
        // The activity's time limit action code is returned without translation, unlike the entry
        // and exit codes.
        return _activity.getTimeLimitAction();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#getTotalTime()
     */
    public double getTotalTime() {
        // Total time is read from the activity; this class writes only session time, through
        // setSessionTime.
        return _activity.getTotalTime();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setExitStatus(int)
     */
    public void setExitStatus( int exitStatus ) {

        // Inverse of getExitStatus(); other values are ignored
        switch( exitStatus ) {
        // Interface code 2 stores 1, 3 stores 2, 4 stores 3 and 1 stores 0, so getExitStatus reads
        // back the code written. Code 0 and unknown codes leave the activity unchanged.
        case 2:
            _activity.setExitStatus( 1 );
            break;
        case 3:
            _activity.setExitStatus( 2 );
            break;
        case 4:
            _activity.setExitStatus( 3 );
            break;
        case 1:
            _activity.setExitStatus( 0 );
            break;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setLocation(java.lang.String)
     */
    public void setLocation( String location ) {
        _activity.setLocation( location );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setSessionTime(double)
     */
    public void setSessionTime( double time ) {
        _activity.setSessionTime( time );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setSuspendData(java.lang.String)
     */
    public void setSuspendData( String data ) {
        _activity.setSuspendData( data );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setCompletionStatus(int)
     */
    public void setCompletionStatus( int completionStatus ) {

        // Inverse of getCompletionStatus(); other values are ignored
        switch( completionStatus ) {
        // COMPLETION_COMPLETED, for example, stores 2 and reads back as COMPLETION_COMPLETED. Any
        // completion write replaces a success code 3 or 4 in the same field, so getSuccessStatus
        // then returns null.
        case TrackingConstants.COMPLETION_NOT_ATTEMPTED:
            _activity.setStatus( 0 );
            break;
        case TrackingConstants.COMPLETION_INCOMPLETE:
            _activity.setStatus( 1 );
            break;
        case TrackingConstants.COMPLETION_COMPLETED:
            _activity.setStatus( 2 );
            break;
        case TrackingConstants.COMPLETION_BROWSED:
            _activity.setStatus( 5 );
            break;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setDescription(com.ibm.learning.tracking.LocalizedString)
     */
    public void setDescription( LocalizedString description ) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setMaximumScore(java.lang.Double)
     */
    public void setMaximumScore( Double maximumScore ) {
        // Score bounds pass through unchanged, nulls included; nothing here checks that the
        // minimum is below the maximum.
        _activity.setMaximumScore( maximumScore );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setMinimumScore(java.lang.Double)
     */
    public void setMinimumScore( Double minimumScore ) {
        _activity.setMinimumScore( minimumScore );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setProgressMeasure(com.ibm.learning.tracking.MeasuredDouble)
     */
    public void setProgressMeasure( MeasuredDouble progressMeasure ) {
        // A null measure is ignored, so a progress measure cannot be cleared to null through this
        // method.
        if( progressMeasure != null ) {
            Double measure = progressMeasure.toDouble();
            _activity.setProgressMeasure( measure );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setRawScore(java.lang.Double)
     */
    public void setRawScore( Double rawScore ) {
        // Raw scores are passed through, nulls included, unlike the scaled score below.
        _activity.setRawScore( rawScore );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setScaledScore(com.ibm.learning.tracking.ScaledDouble)
     */
    public void setScaledScore( ScaledDouble score ) {
        // A null score is ignored rather than clearing the stored scaled score.
        if( score != null ) {
            Double scaledScore = score.toDouble();
            _activity.setScaledScore( scaledScore );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.TrackedObject#setSuccessStatus(java.lang.Boolean)
     */
    public void setSuccessStatus( Boolean successStatus ) {
        // Null leaves the status untouched; true stores 3 and false stores 4, overwriting any
        // completion code, so getCompletionStatus then returns 0.
        if( successStatus != null ) {
            if( successStatus.booleanValue() ) {
                _activity.setStatus( 3 );
            } else {
                _activity.setStatus( 4 );
            }
        }
    }

}
