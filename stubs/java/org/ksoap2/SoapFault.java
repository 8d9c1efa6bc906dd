// Stand-in for ksoap2 SoapFault (not served here): a SOAP Fault answer, carrying its faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    SoapFault(String faultString) {
        super(faultString);
    }
}
