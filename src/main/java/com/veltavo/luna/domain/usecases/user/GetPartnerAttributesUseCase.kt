/*
 * Takes one snapshot of the partner attributes stream: the first list it emits, or an error if the
 * stream completes without emitting.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.login.PartnerAttributesStore
import com.veltavo.luna.data.models.PartnerAttribute
import io.reactivex.Single

class GetPartnerAttributesUseCase(
        private val observePartnerAttributesUseCase: ObservePartnerAttributesUseCase,
        val partnerAttributesPersistentDataSource: PartnerAttributesStore
    ) {

        fun getPartnerAttributes(): Single<List<PartnerAttribute>> {
            return observePartnerAttributesUseCase.observePartnerAttributes().firstOrError()
        }
    }
