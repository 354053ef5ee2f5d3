package connection;

import java.io.IOException;

/** One way to reach the server, tried step by step. */
public interface ConnectPlan {
    /** True when the plan already has a usable connection. */
    boolean isReady();

    ConnectResult connectTcp();

    ConnectResult connectTlsEtc();

    Connection handleSuccess() throws IOException;
}
