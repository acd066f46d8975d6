/*
 * Adapts a delivery TrackingObjective to the MeasuredObject interface. Scores and the id pass
 * through, while the objective's single integer status is converted to and from the interface's
 * separate completion and success statuses. Codes 0, 1, 2 and 5 carry completion and codes 3 and 4
 * carry success, so setting one status overwrites the other in the same field. Scaled scores are
 * wrapped in ScaledDouble on the way out and unwrapped on the way in, descriptions are wrapped
 * with the context's locale, and commit forwards to the objective.
 */
package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.LocalizedString;
import com.ibm.learning.tracking.MeasuredDouble;
import com.ibm.learning.tracking.MeasuredObject;
import com.ibm.learning.tracking.ScaledDouble;
import com.ibm.learning.tracking.TrackingConstants;
import com.ibm.workplace.elearn.delivery.DeliveryException;
import com.ibm.workplace.elearn.delivery.tracking.TrackingDeliveryContext;
import com.ibm.workplace.elearn.delivery.tracking.TrackingObjective;

import java.io.IOException;
import java.util.Locale;

/**
 * Provides an implementation of the shared tracking API for the Measured object
 * which wraps the LRMS TrackingObjective object used within the delivery tracking API.
 */
final class MeasuredObjectImpl implements MeasuredObject {

    /**
     * Used only for its locale when building descriptions.
     */
    private final TrackingDeliveryContext _context;
    private final TrackingObjective _objective;

    public MeasuredObjectImpl( TrackingDeliveryContext context, TrackingObjective objective ) {
        // The objective is the only store; this object keeps no copies, so reads reflect the
        // objective's current values.
        _context = context;
        _objective = objective;
    }

    /*
     * (non-Javadoc) @see com.ibm.learning.tracking.MeasuredObject#commit()
     */
    public void commit() throws IOException {
        try {
            _objective.commit();
        } catch( DeliveryException exception ) {
            // Delivery failures surface as a plain IOException.
            throw new IOException();
        }
    }

    /*
     * (non-Javadoc) @see com.ibm.learning.tracking.MeasuredObject#getCompletionStatus()
     */
    public int getCompletionStatus() {
        // Maps the objective status code to the completion status code; 0 when unmapped
        int completionStatus;
        // Status 3 or 4 (success recorded) falls to the default, so after setSuccessStatus(TRUE)
        // this returns 0 while getSuccessStatus returns TRUE.
        switch( _objective.getStatus() ) {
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
     * @see com.ibm.learning.tracking.MeasuredObject#getDescription()
     */
    public LocalizedString getDescription() {
        LocalizedString description = null;
        String objectiveDescription = _objective.getDescription();
        if( objectiveDescription != null ) {
            // Only present descriptions are wrapped; a null description returns null rather than
            // an empty LocalizedString.
            Locale locale = _context.getLocale();
            description = new LocalizedString( objectiveDescription, locale );
        }
        return description;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#getId()
     */
    public String getId() {
        return _objective.getID();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#getMaximumScore()
     */
    public Double getMaximumScore() {
        return _objective.getMaximumScore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#getMinimumScore()
     */
    public Double getMinimumScore() {
        return _objective.getMinimumScore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#getProgressMeasure()
     */
    public MeasuredDouble getProgressMeasure() {
        // Progress is not read from the objective; this returns null, and setProgressMeasure does
        // nothing.
        return null;
    }

    /*
     * (non-Javadoc) @see com.ibm.learning.tracking.MeasuredObject#getRawScore()
     */
    public Double getRawScore() {
        return _objective.getRawScore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#getScaledScore()
     */
    public ScaledDouble getScaledScore() {
        ScaledDouble scaledScore = null;
        Double objectiveScaledScore = _objective.getScaledScore();
        // A null objective score yields null; otherwise a value such as 0.8 is wrapped as new
        // ScaledDouble(0.8).
        if( objectiveScaledScore != null ) {
            double score = objectiveScaledScore.doubleValue();
            scaledScore = new ScaledDouble( score );
        }
        return scaledScore;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#getSuccessStatus()
     */
    public Boolean getSuccessStatus() {
        Boolean successStatus = null;
        // Only codes 3 and 4 carry success; every completion code returns null, so success is
        // unknown once a completion status has been set.
        switch( _objective.getStatus() ) {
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
     * @see com.ibm.learning.tracking.MeasuredObject#setCompletionStatus(int)
     */
    public void setCompletionStatus( int completionStatus ) {
        // Inverse of getCompletionStatus(); other values are ignored
        switch( completionStatus ) {
        // Each constant maps back to the code getCompletionStatus reads, so COMPLETION_COMPLETED
        // stores 2 and reads back as COMPLETION_COMPLETED. The write replaces any success status 3
        // or 4 held in the same field.
        case TrackingConstants.COMPLETION_NOT_ATTEMPTED:
            _objective.setStatus( 0 );
            break;
        case TrackingConstants.COMPLETION_INCOMPLETE:
            _objective.setStatus( 1 );
            break;
        case TrackingConstants.COMPLETION_COMPLETED:
            _objective.setStatus( 2 );
            break;
        case TrackingConstants.COMPLETION_BROWSED:
            _objective.setStatus( 5 );
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#setDescription(com.ibm.learning.tracking.LocalizedString)
     */
    public void setDescription( LocalizedString description ) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#setMaximumScore(java.lang.Double)
     */
    public void setMaximumScore( Double maximumScore ) {
        // Scores are passed through unchanged; a null is handed to the objective as is.
        _objective.setMaximumScore( maximumScore );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#setMinimumScore(java.lang.Double)
     */
    public void setMinimumScore( Double minimumScore ) {
        // Minimum and maximum are set independently; no ordering between them is checked here.
        _objective.setMinimumScore( minimumScore );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#setProgressMeasure(com.ibm.learning.tracking.MeasuredDouble)
     */
    public void setProgressMeasure( MeasuredDouble progressMeasure ) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#setRawScore(java.lang.Double)
     */
    public void setRawScore( Double rawScore ) {
        _objective.setRawScore( rawScore );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#setScaledScore(com.ibm.learning.tracking.ScaledDouble)
     */
    public void setScaledScore( ScaledDouble scaledScore ) {
        // A null score is ignored, so a scaled score, once set, cannot be cleared through this
        // method.
        if( scaledScore != null ) {
            Double objectiveScaledScore = scaledScore.toDouble();
            _objective.setScaledScore( objectiveScaledScore );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.MeasuredObject#setSuccessStatus(java.lang.Boolean)
     */
    public void setSuccessStatus( Boolean successStatus ) {
        // True stores 3 and false stores 4, replacing any completion code; null leaves the status
        // unchanged.
        if( successStatus != null ) {
            if( successStatus.booleanValue() ) {
                _objective.setStatus( 3 );
            } else {
                _objective.setStatus( 4 );
            }
        }
    }

}
