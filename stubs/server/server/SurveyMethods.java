// Part of the replacement for the remote server: the survey methods.
package server;

class SurveyMethods {

    void register(FieldServer s) {
    }
}
