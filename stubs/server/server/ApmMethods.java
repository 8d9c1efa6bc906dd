// Part of the replacement for the remote server: the APM role's methods.
package server;

class ApmMethods {

    void register(FieldServer s) {
    }
}
