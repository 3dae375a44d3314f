// Stand-in for the Huawei push SDK (HMS Core): the error its token call declares.
package com.huawei.hms.common;

public class ApiException extends Exception {
}
