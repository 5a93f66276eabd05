/*
 * Parses a device reply, held as a byte array, into fixed-position status fields and a list of
 * text parameters, all decoded as cp866. The two constructors that take data run parseParams once
 * and throw IllegalArgumentException for fewer than 14 bytes. The int-only constructor leaves the
 * status fields null and params empty, and the setters let callers replace any parsed value
 * afterwards.
 */
package ru.torteza.rma.print.kkm.mercury;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ExResult extends Result {

    private String status;
    private String exresult;
    private String statusprn;
    private List<String> params;

    public ExResult(Result res) {
        super(res.getResult(), res.getData());
        parseParams(res.getData());
    }

    public ExResult(int result, byte[] data) {
        super(result, data);
        parseParams(data);
    }

    public ExResult(int result) {
        super(result);
        params = new LinkedList<String>();
    }

    /**
     * Status is read from bytes 2-5, exresult from bytes 7-10 and statusprn from bytes 12-13, so
     * bytes 0, 1, 6, 11 and 14 are not stored. The length check runs before any slicing.
     */
    private void parseParams(byte[] data) {
        params = new LinkedList<String>();

        if (data.length < 14) {
            throw new IllegalArgumentException("Data length must be > 14");
        }
        try {
            status = new String(Arrays.copyOfRange(data, 2, 6), "cp866");
            exresult = new String(Arrays.copyOfRange(data, 7, 11), "cp866");
            statusprn = new String(Arrays.copyOfRange(data, 12, 14), "cp866");
        } catch (Exception ex) {
            throw new IllegalArgumentException("Data length must be > 14");
        }
        // From byte 15 on, text runs are separated by zero bytes. Repeated zeros add no empty
        // entries, and a run not followed by a zero is not added. For example, bytes
        // 'A',0,0,'B','C',0,'D' give params [A, BC].
        if (data.length > 15) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            boolean flag = false;


            for (int i = 15; i < data.length; i++) {
                if (data[i] != 0) {
                    baos.write(data[i]);
                    flag = true;
                } else {
                    if (flag) {
                        try {
                            baos.close();
                            params.add(new String(baos.toByteArray(), "cp866"));
                            flag = false;
                            baos = new ByteArrayOutputStream();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            try {
                baos.close();
            } catch (Exception ex) {
            }
        }
    }

    public String getExresult() {
        return exresult;
    }

    public List<String> getParams() {
        return params;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusprn() {
        return statusprn;
    }

    public void setExresult(String exresult) {
        this.exresult = exresult;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusprn(String statusprn) {
        this.statusprn = statusprn;
    }

    @Override
    public String toString() {
        return "ExResult{" +
                "status=" + status +
                ", exresult=" + exresult +
                ", statusprn=" + statusprn +
                ", params={" + StringUtils.join(params, ", ") + "} }";
    }
}
