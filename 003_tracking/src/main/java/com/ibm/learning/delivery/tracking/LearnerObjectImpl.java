package com.ibm.learning.delivery.tracking;

import com.ibm.learning.tracking.LearnerObject;
import com.ibm.workplace.elearn.delivery.DeliveryContext;
import com.ibm.workplace.elearn.user.User;

import java.util.Locale;

/**
 * Provides an implementation of the shared tracking API for the Learner object.
 */
final class LearnerObjectImpl implements LearnerObject {

    private final User _user;

    /**
     * This matches runs of non-word characters other than '-'. For example "a.b@c" becomes
     * "a_b_c".
     */
    private static final String REGEX_NONCONFORMING_ID_CHARACTERS = "[\\W&&[^-]]+";
    private static final String UNDERSCORE = "_";

    /**
     * Preserves the user associated with the respective delivery context for later retrieval via the respective accessors.
     * 
     * @param context
     *            The delivery context whose user is wrapped by this object; cannot be null.
     */
    LearnerObjectImpl( DeliveryContext context ) {
        // The user is captured once here, so later changes to the context's user are not seen.
        _user = context.getUser();
    }

    /* (non-Javadoc)
     * @see com.ibm.learning.tracking.LearnerObject#getFirstName()
     */
    public String getFirstName() {
        return _user.getFirstName();
    }

    /* (non-Javadoc)
     * @see com.ibm.learning.tracking.LearnerObject#getId()
     */
    public String getId() {
        // Ensure our id conforms to the requirements of a NCNAME
        String userId = _user.getUserId();
        if( userId != null ) {
            userId = userId.replaceAll( REGEX_NONCONFORMING_ID_CHARACTERS, UNDERSCORE );
        }
        return userId;
    }

    /* (non-Javadoc)
     * @see com.ibm.learning.tracking.LearnerObject#getLastName()
     */
    public String getLastName() {
        return _user.getLastName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.learning.tracking.LearnerObject#getLocale()
     */
    public Locale getLocale() {
        return _user.getLocale();
    }

}
