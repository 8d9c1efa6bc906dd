// Part of the replacement for the remote server: the member and VOA biometric methods.
package server;

class BiometricMethods {

    void register(FieldServer s) {
    }
}
