package unnamed;

/**
 * Each endpoint name is appended to BASE_URL, so BASE_URL must keep its trailing slash.
 */
public class ApiUrls {

    // The API server; here the server stand-in (stubs/server/ApiServer) listens at this address.
    public static final String BASE_URL = "http://127.0.0.1:18089/";

    public static final String GET_MESSAGES = "get_messages";
    public static final String SEND_MESSAGE = "send_message";
    public static final String COMPLETE_TASK = "complete_task";
    public static final String WITHDRAW_REQUEST = "withdraw_request";
    public static final String WITHDRAW_HISTORY = "withdraw_history";
}
