/*
 * Builds the RxJava transformers sonic requests are composed with, all sharing one ErrorHandler,
 * and lists the JSON:API resource classes of the client. apiDocumentTransformer wraps the error
 * handling in MetaParsingTransformer, so a document's meta also reaches MetaHeaderTransformer
 * before its data is unwrapped. errorHandlerTransformer gives the error handling alone.
 * PlaybackTransformers holds the same two collaborators and declares nothing else.
 */
package com.veltavo.sonicclient

import com.veltavo.sonicclient.handlers.ErrorHandler
import com.veltavo.sonicclient.model.*
import com.github.jasminb.jsonapi.JSONAPIDocument

/**
 * Builds the transformers every sonic call is composed with.
 */
class SonicTransformers(
    private val errorHandler: ErrorHandler,
    private val metaHeaderTransformer: MetaHeaderTransformer
) {
    /**
     * Error handling, meta parsing and unwrapping of the document's data.
     */
    fun <T> apiDocumentTransformer(): MetaParsingTransformer<T> =
        MetaParsingTransformer(ErrorHandlingTransformer2<JSONAPIDocument<T>>(errorHandler), metaHeaderTransformer)

    /**
     * Error handling only: no meta parsing and no unwrapping, and T is the response type as it
     * stands.
     */
    fun <T> errorHandlerTransformer(): ErrorHandlingTransformer2<T> = ErrorHandlingTransformer2(errorHandler)
}

/**
 * Transformers for playback responses.
 */
class PlaybackTransformers(
    private val errorHandler: ErrorHandler,
    private val metaHeaderTransformer: MetaHeaderTransformer
)

/**
 * The JSON:API resource types the sonic client reads and writes.
 */
fun modelClasses(): Array<Class<*>> = arrayOf(
    SVideo::class.java,
    SShow::class.java,
    SChannel::class.java,
    SCollection::class.java,
    SCollectionItem::class.java,
    SPage::class.java,
    SPageItem::class.java,
    SRoute::class.java,
    SLink::class.java,
    STaxonomy::class.java,
    SGenre::class.java,
    SComponent::class.java,
    SImage::class.java,
    SPackage::class.java,
    SArticle::class.java,
    SRating::class.java,
    SRatingDescriptor::class.java,
    SConfig::class.java,
    SToken::class.java,
    SUser::class.java,
    SProfile::class.java,
    SRealm::class.java,
    SPartnerAttributes::class.java,
    SUserEntitlementsSummary::class.java,
    SPlaybackReport::class.java,
    SUserPlayerAttributes::class.java,
    SUserPlayerAttributesV2::class.java,
    SUserPlayerAttributesV2Update::class.java,
    SVideoPlaybackV3::class.java,
    SChannelPlaybackV3::class.java
)
