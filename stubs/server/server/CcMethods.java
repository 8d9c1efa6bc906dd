// Part of the replacement for the remote server: the CC role's methods.
package server;

class CcMethods {

    void register(FieldServer s) {
    }
}
