/*
 * Adapts a delivery TrackingInteraction to the InteractionObject interface by translating between
 * the interface's integer type codes and response objects and the strings the interaction stores.
 * getType and setType convert between codes 0 to 9 and type names. The response setters turn each
 * response object into a string through Scorm13ConversionUtil, choosing the converter from this
 * interaction's current type, so setType should be called before responses are set. Objective ids
 * and correct response patterns are stored as single strings joined with semicolons, and commit
 * forwards to the wrapped interaction.
 */
package com.ibm.learning.delivery.tracking;

import com.ibm.learning.delivery.tracking.scorm.v1p3p2.Scorm13ConversionUtil;
import com.ibm.learning.tracking.InteractionObject;
import com.ibm.learning.tracking.InteractionResponseObject;
import com.ibm.learning.tracking.LocalizedString;
import com.ibm.workplace.elearn.delivery.DeliveryException;
import com.ibm.workplace.elearn.delivery.tracking.TrackingInteraction;

import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Provides an implementation of the unified tracking API InteractionObject that wraps
 * the delivery tracking TrackingInteraction interface.
 */
final class InteractionObjectImpl implements InteractionObject {

    /**
     * Every accessor delegates to this instance; the constructor does not check it for null.
     */
    private final TrackingInteraction _interaction;

    public InteractionObjectImpl( TrackingInteraction interaction ) {
        _interaction = interaction;
    }

    public void commit() throws IOException {
        try {
            _interaction.commit();
        } catch( DeliveryException exception ) {
            // Delivery failures surface as a plain IOException, as the interface's commit
            // signature allows.
            throw new IOException();
        }
    }

    public InteractionResponseObject[] getCorrectResponsePatterns() {
        // The stored correct response patterns are not read back; this getter returns null.
        return null;
    }

    public LocalizedString getDescription() {
        return null;
    }

    public String getId() {
        return _interaction.getId();
    }

    private String getInteractionResponseString( InteractionResponseObject response ) {
        // A null response yields null.
        String responseString = null;
        
        if( response != null )
        {
            // Only TrackingInteractionResponse instances go through the typed converters; any
            // other response is rendered with its own toString.
            if( response instanceof TrackingInteractionResponse ){
                // Interaction type codes as returned by getType()
                try {
                // The case is picked from this interaction's stored type, not from the response's
                // class. For example, a stored type of "choice" gives code 1 and a multiple-choice
                // cast; if the response is of another class, the cast throws and the catch below
                // falls back to toString.
                switch( this.getType() )
                {
                case 2:
                    responseString = Scorm13ConversionUtil.toString( (FillInInteractionResponse) response );
                    break;
                case 3:
                    responseString = Scorm13ConversionUtil.toString( (LikertInteractionResponse) response );
                    break;
                case 8:
                    responseString = Scorm13ConversionUtil.toString( (LongFillInInteractionResponse) response );
                    break;
                case 4:
                    responseString = Scorm13ConversionUtil.toString( (MatchingInteractionResponse) response );
                    break;
                case 1:
                    responseString = Scorm13ConversionUtil.toString( (MultipleChoiceInteractionResponse) response );
                    break;
                case 7:
                    responseString = Scorm13ConversionUtil.toString( (NumericInteractionResponse) response );
                    break;
                case 9:
                    responseString = Scorm13ConversionUtil.toString( (OtherInteractionResponse) response );
                    break;
                case 5:
                    responseString = Scorm13ConversionUtil.toString( (PerformanceInteractionResponse) response );
                    break;
                case 6:
                    responseString = Scorm13ConversionUtil.toString( (SequencingInteractionResponse) response );
                    break;
                case 0:
                    responseString = Scorm13ConversionUtil.toString( (TrueFalseInteractionResponse) response );
                    break;
                default:
                    responseString = response.toString();
                    break;
                }
                } catch( ClassCastException exception ) {
                    responseString = response.toString();
                }
            }else{
                responseString = response.toString();
            }
        }
        
        return responseString;
    }
    
    public Double getLatency() {
        return _interaction.getLatency();
    }

    public InteractionResponseObject getLearnerResponse() {
        return null;
    }

    public String[] getObjectiveIds() {
        String[] objectiveIds;
        // Splits the stored semicolon-separated string. StringTokenizer drops empty pieces, so
        // "a;;b" gives [a, b] and "" gives an empty array; a null string also gives an empty
        // array, never null.
        String objectiveString = _interaction.getObjectiveId();
        if( objectiveString != null ) {
            StringTokenizer stringTokens = new StringTokenizer( objectiveString, ";" );
            objectiveIds = new String[stringTokens.countTokens()];
            int offset = 0;
            while( stringTokens.hasMoreTokens() ) {
                objectiveIds[offset++] = stringTokens.nextToken();
            }
        } else {
            objectiveIds = new String[0];
        }
        return objectiveIds;
    }

    public String getResult() {
        String result = null;
        String trackingResult = _interaction.getResult();
        if( trackingResult != null ) {
            // Each category matches its exact word or any value whose lowercase form starts with
            // its letter, checked in this order, and the first match wins. For example, "Correct"
            // and "c" give correct, while "w", "wrong" and "incorrect" give incorrect.
            if( trackingResult.equals( "correct" ) || trackingResult.toLowerCase().startsWith( "c" ) ) {
                result = "correct";
            } else if( trackingResult.equals( "wrong" ) || trackingResult.toLowerCase().startsWith( "w" ) || trackingResult.equalsIgnoreCase( "incorrect" ) ) {
                result = "incorrect";
            } else if( trackingResult.equals( "unanticipated" ) || trackingResult.toLowerCase().startsWith( "u" ) ) {
                result = "unanticipated";
            } else if( trackingResult.equals( "neutral" ) || trackingResult.toLowerCase().startsWith( "n" ) ) {
                result = "neutral";
            } else {
                // Not a special case, should be a numeric value.
                try {
                    // Anything else is parsed as a number, e.g. "0.75", and reformatted through
                    // ConversionUtil; text that is not a number, such as "x", leaves the result
                    // null.
                    result = ConversionUtil.toString( new Double( trackingResult ) );
                } catch( NumberFormatException exception ) {
                    // not a valid interaction result value
                }
            }
        }
        return result;
    }

    public Date getTimestamp() {
        return _interaction.getTimestamp();
    }

    public int getType() {
        // Type codes match the mapping used by setType(int); 9 is the fallback
        int type = 9;
        String trackingType = _interaction.getType();
        // The tests run top to bottom, and a value's first letter decides when no exact name
        // matches, so "T" gives 0 and "Choice" gives 1. A null type, or one starting with any
        // other letter, keeps 9.
        if( trackingType != null ) {
            if( trackingType.equals( "true-false" ) || trackingType.toLowerCase().startsWith( "t" ) ) {
                type = 0;
            } else if( trackingType.equals( "choice" ) || trackingType.toLowerCase().startsWith( "c" ) ) {
                type = 1;
            } else if( trackingType.equals( "fill-in" ) || trackingType.toLowerCase().startsWith( "f" ) ) {
                type = 2;
            } else if( trackingType.equals( "likert" ) || trackingType.toLowerCase().startsWith( "l" ) ) {
                type = 3;
            } else if( trackingType.equals( "matching" ) || trackingType.toLowerCase().startsWith( "m" ) ) {
                type = 4;
            } else if( trackingType.equals( "performance" ) || trackingType.toLowerCase().startsWith( "p" ) ) {
                type = 5;
            } else if( trackingType.equals( "sequencing" ) || trackingType.toLowerCase().startsWith( "s" ) ) {
                type = 6;
            } else if( trackingType.equals( "sequencing" ) || trackingType.toLowerCase().startsWith( "s" ) ) {
                type = 6;
            } else if( trackingType.equals( "numeric" ) || trackingType.toLowerCase().startsWith( "n" ) ) {
                type = 7;
            }
        }
        return type;
    }

    public Double getWeighting() {
        return _interaction.getWeighting();
    }

    public void setCorrectResponsePatterns( InteractionResponseObject[] correctResponsePatterns ) {
        if( correctResponsePatterns != null ) {
            StringBuffer buffer = new StringBuffer( 64 );
            int count = correctResponsePatterns.length;
            // Each pattern is converted with getInteractionResponseString and joined with
            // semicolons, so two patterns give "a;b". An empty array stores an empty string, and a
            // null array leaves the stored pattern untouched.
            for( int index = 0; index < count; ++index ) {
                InteractionResponseObject correctResponsePattern = correctResponsePatterns[index];
                if( index > 0 ) {
                    buffer.append( ";" );
                }

                buffer.append( this.getInteractionResponseString( correctResponsePattern ) );
            }
            _interaction.setCorrectResponsePattern( buffer.toString() );
        }
    }

    public void setDescription( LocalizedString description ) {
    }

    public void setLatency( Double latency ) {
        _interaction.setLatency( latency );
    }

    public void setLearnerResponse( InteractionResponseObject learnerResponse ) {
        // A null response converts to null, which is passed on to the interaction as is.
        String responseString = this.getInteractionResponseString( learnerResponse );

        _interaction.setLearnerResponse( responseString );
    }

    public void setObjectiveIds( String[] objectiveIds ) {
        // A null array leaves the stored ids untouched; a null element is appended by StringBuffer
        // as the text null.
        if( objectiveIds != null ) {
            StringBuffer buffer = new StringBuffer( 64 );
            int count = objectiveIds.length;
            for( int index = 0; index < count; ++index ) {
                String objectiveId = objectiveIds[index];
                if( index > 0 ) {
                    buffer.append( ";" );
                }

                buffer.append( objectiveId );
            }
            _interaction.setObjectiveId( buffer.toString() );
        }
    }

    /**
     * The result string is stored as given; getResult normalizes it only when reading.
     */
    public void setResult( String result ) {
        _interaction.setResult( result );
    }

    public void setTimestamp( Date timestamp ) {
        _interaction.setTimestamp( timestamp );
    }

    public void setType( int type ) {
        // Maps codes to the names getType recognizes, so a code written here reads back unchanged.
        // Any code other than 0 to 8 stores null, which getType reads back as 9.
        switch( type ) {
        case 0:
            _interaction.setType( "true-false" );
            break;
        case 2:
            _interaction.setType( "fill-in" );
            break;
        case 3:
            _interaction.setType( "likert" );
            break;
        case 4:
            _interaction.setType( "matching" );
            break;
        case 1:
            _interaction.setType( "choice" );
            break;
        case 7:
            _interaction.setType( "numeric" );
            break;
        case 5:
            _interaction.setType( "performance" );
            break;
        case 6:
            _interaction.setType( "sequencing" );
            break;
        case 8:
            // long fill-in has no tracking type; the current type is left unchanged
            break;
        default:
            _interaction.setType( null );
            break;
        }
    }

    public void setWeighting( Double weighting ) {
        _interaction.setWeighting( weighting );

    }
}
