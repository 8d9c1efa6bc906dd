// Part of the replacement for the remote server: the loan methods.
package server;

class LoanMethods {

    void register(FieldServer s) {
    }
}
