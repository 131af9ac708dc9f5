// Stand-in for Umeng update UpdateResponse: the description of a new version (there is never one here).
package com.umeng.update;

public class UpdateResponse {
}
