// Stand-in for the learning-management server's delivery exception, which no registry serves.
package com.ibm.workplace.elearn.delivery;

public class DeliveryException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String _messageKey;

    public DeliveryException(String messageKey) {
        super(messageKey);
        _messageKey = messageKey;
    }

    public String getMessageKey() {
        return _messageKey;
    }
}
