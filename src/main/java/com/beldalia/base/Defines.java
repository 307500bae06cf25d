package com.beldalia.base;

public class Defines {
    public enum HandleMessageType {
        MSG_INIT(0),
        MSG_LOGIN(1),
        MSG_PAY(2),
        MSG_REPORT(3),
        MSG_ADS(4),
        MSG_QUESTIONNAIRE_SURVEY(5),
        MSG_OPEN_URL(6),
        ;


        private final int value;

        HandleMessageType(int value){
            this.value = value;
        }

        /**
         * Returns the explicit code, not the ordinal. The codes are 0–6 in declaration order.
         */
        public int toInt() {
            return value;
        }
    }
}
