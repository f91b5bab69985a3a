package kd.ebg.receipt.banks.nbcb.dc.services;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * What every request to the bank needs on its connection: the requests are XML text in UTF-8.
 */
public class NBCBEBankDataHelper {

    public static void configConnection(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
        factory.setCharset("UTF-8");
    }
}
