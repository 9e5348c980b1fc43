/*
 * Stand-in for the Amazon GameCircle library: the answer to a score submission.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

public interface SubmitScoreResponse extends RequestResponse {
}
