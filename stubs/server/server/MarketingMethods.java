// Part of the replacement for the remote server: the marketing (demand) methods.
package server;

class MarketingMethods {

    void register(FieldServer s) {
    }
}
