// Stand-in for the Aadhaar RD service apps (fingerprint and iris): INFO reports a ready device, CAPTURE answers a PID block built from PID_OPTIONS.
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class RdService extends Activity {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        String prefix = action.substring(0, action.lastIndexOf('.') + 1);
        boolean iris = prefix.contains(".iris.");
        String pkg = getIntent().getComponent().getPackageName();
        String device = "<DeviceInfo dpId=\"" + (iris ? "HOST.IRIS" : "STARTEK.ACPL") + "\" rdsId=\"" + (iris ? "HOST.IRIS.001" : "ACPL.AND.001")
                + "\" rdsVer=\"1.0.8\" dc=\"" + UUID.nameUUIDFromBytes(pkg.getBytes(StandardCharsets.UTF_8)) + "\" mi=\"" + (iris ? "IRIS1" : "FM220U")
                + "\" mc=\"" + random(64) + "\"><additional_info><Param name=\"srno\" value=\"" + (iris ? "IR" : "FM") + (pkg.hashCode() & 0xffffff)
                + "\"/></additional_info></DeviceInfo>";
        Intent data = new Intent();
        if (action.endsWith(".INFO")) {
            data.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"" + (iris ? "Iris" : "Fingerprint") + " RD service\"><Interface id=\"CAPTURE\" path=\""
                    + prefix + "CAPTURE\"/><Interface id=\"DEVICEINFO\" path=\"" + prefix + "INFO\"/></RDService>");
            data.putExtra("DEVICE_INFO", device);
        } else {
            data.putExtra("PID_DATA", capture(getIntent().getStringExtra("PID_OPTIONS"), device));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static String capture(String options, String device) {
        Element opts;
        try {
            opts = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(options.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Opts").item(0);
        } catch (Exception e) {
            opts = null;
        }
        if (opts == null) {
            return "<PidData><Resp errCode=\"100\" errInfo=\"Invalid PidOptions\"/></PidData>";
        }
        String fCount = value(opts, "fCount"), iCount = value(opts, "iCount");
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + value(opts, "fType")
                + "\" iCount=\"" + iCount + "\" iType=\"" + value(opts, "iType") + "\" pCount=\"0\" pType=\"0\" nmPoints=\""
                + ("0".equals(fCount) ? "0" : "30") + "\" qScore=\"80\"/>" + device + "<Skey ci=\"20250101\">" + random(256) + "</Skey><Hmac>"
                + random(48) + "</Hmac><Data type=\"" + ("1".equals(opts.getAttribute("format")) ? "P" : "X") + "\">" + random(1024) + "</Data></PidData>";
    }

    private static String value(Element e, String name) {
        return e.getAttribute(name).isEmpty() ? "0" : e.getAttribute(name);
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }
}
