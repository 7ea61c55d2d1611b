// Stand-in for Umeng update's UpdateResponse: the description of an available update (never one here).
package com.umeng.update;

public class UpdateResponse {
}
