// Stand-in for the Branch SDK's error type (see Branch.kt): a message and an error code.
package io.branch.referral

class BranchError(val message: String, val errorCode: Int) {
    override fun toString() = message

    companion object {
        const val ERR_NOT_INITIALISED = -1
    }
}
