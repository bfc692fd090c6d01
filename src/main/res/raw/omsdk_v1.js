// Placeholder for the bundled IAB OM SDK JS library (omsdk-v1.js, not served here); the script host is tried first.
