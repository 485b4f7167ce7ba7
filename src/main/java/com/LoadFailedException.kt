package com

/**
 * Thrown when no ad could be loaded for a request (the SDK reported a failure, or every id of a
 * slot failed).
 */
class LoadFailedException(message: String) : Exception(message)
