package com.ibm.learning.tracking;

import java.io.IOException;

/**
 * The learner's preferences. Changes are stored by {@link #commit()}.
 */
public interface PreferencesObject
{
    /**
     * The setters change only this object until commit stores them.
     */
    void commit() throws IOException;

    Integer getAudioCaptioning();

    Double getAudioLevel();

    Double getDeliverySpeed();

    String getLanguage();

    void setAudioCaptioning(Integer audioCaptioning);

    void setAudioLevel(Double audioLevel);

    void setDeliverySpeed(Double deliverySpeed);

    void setLanguage(String language);

} // interface PreferencesObject
