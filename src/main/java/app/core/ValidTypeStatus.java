/*
 * Status result wrapping a validity type and message, mapped to numeric status codes.
 */
package app.core;

import de.talnolor.cloud.model.ValidType;

public final class ValidTypeStatus extends ResultBase {

    public ValidType validType;

    public String message;

    public ValidTypeStatus(ValidType validType, String message){
        // The base result gets 0, while getStatusCode derives its code from validType.
        super(0);
        this.validType = validType;
        this.message = message;
    }

    public final int getStatusCode(){
        if(validType == null){
            // A missing type gives 201, the same as an unlisted type.
            return 201;
        }
        switch(validType){
            case TRUE:
                return 0;
            case WARNING:
                return 101;
            case LOGIN_LIMIT_REACHED:
                return 606;
            case PASSWORD_EXPIRED:
                return 305;
            case SOFTWARE_EXPIRED:
                return 400;
        }
        // Reached for any validType not listed in the switch.
        return 201;
    }

}
