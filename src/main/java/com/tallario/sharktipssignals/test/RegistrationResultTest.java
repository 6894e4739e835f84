package com.tallario.sharktipssignals.test;

public class RegistrationResultTest {
    private static int testResponsesCounter = 0;

    private static boolean interpretResponseTest(String response){

        // Test - at each odd call read the response, at each even call return false.
        testResponsesCounter++;
        // Call 1 returns the result for the given response, call 2 returns false, call 3 checks
        // again, and so on.
        if (testResponsesCounter % 2 == 0)
            response = "false";

        // Only the exact, case-sensitive "true" counts. The response must be non-null on odd
        // calls.
        return response.equals("true");
    }
}
