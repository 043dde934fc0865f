/*
 * Pairs a Friend with one TrainingMobile so both travel as a single JSON object, and Jackson skips
 * any properties it does not recognise.
 */
package com.melbelio.dto;

import com.melbelio.dto.model.TrainingMobile;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendTraining {
    private Friend friend;
    private TrainingMobile training;

    public TrainingMobile getTraining() {
        return training;
    }

    public void setTraining(TrainingMobile training) {
        this.training = training;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }
}
