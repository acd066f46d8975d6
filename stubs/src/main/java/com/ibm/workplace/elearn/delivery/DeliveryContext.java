// Stand-in for the learning-management server's delivery context, which no registry serves.
package com.ibm.workplace.elearn.delivery;

import com.ibm.workplace.elearn.user.User;

public interface DeliveryContext {

    User getUser();
}
