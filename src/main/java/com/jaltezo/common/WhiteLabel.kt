/*
 * Fetches white-label configuration for a journey template from a server and caches it in one
 * process-wide object. initialize sends a GET request with the template id, an optional locale and
 * a response version, authorised by a bearer token. Gson maps the JSON body onto
 * JalteZoSDKWhiteLabelData. On success the code replaces the cached string map and prefetch list,
 * then fills the logo URLs, display flags, intro image and locale from that map. Other code reads
 * these shared properties after initialize has resumed. Before the first successful call they are
 * null or empty. idStringMap ties Android string resource ids to keys in the cached map.
 */
package com.jaltezo.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltezo.common.data.models.JalteZoSDKPrefetchResource
import com.jaltezo.common.data.models.JalteZoSDKWhiteLabelData
import com.jaltezo.common.log.Log
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.ResponseDeserializable
import java.io.Reader
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.github.kittinunf.result.Result

/**
 * A singleton, so every caller shares the same cached configuration and one successful initialize
 * serves the whole process.
 */
object WhiteLabel {
    /**
     * JOURNEY_TEMPLATE_ID_KEY and LOCALE_KEY name query parameters of the request. LOCALE_KEY
     * doubles as the key read back from the response map, and the remaining keys here are looked
     * up only in that map.
     */
    private const val JOURNEY_TEMPLATE_ID_KEY: String = "journeyDefId"
    private const val LOCALE_KEY: String = "locale"
    private const val LOGO_URL_KEY: String = "app_main_logo_url"
    private const val DARK_LOGO_URL_KEY: String = "app_main_logo_dark_url"
    private const val SHOW_STEP_PROGRESS_BAR_KEY: String = "show_step_progress_bar"
    private const val SKIP_INTRO_SCREEN_KEY: String = "skip_intro_screen"
    private const val INTRO_IMG_URL_KEY: String = "app_intro_image_url"

    private const val SKIP_FINISH_SCREEN_KEY: String = "skip_finish_screen"
    private const val SHOW_CUSTOMER_LOGO: String = "show_customer_logo"
    /**
     * Sent as "2" on both request paths, so the server is always asked for the same response
     * shape.
     */
    private const val RESPONSE_VERSION_KEY: String = "response_version"

    /**
     * Public and writable. While it is true, initialize returns null straight away, with no
     * request and no change to the cached values.
     */
    var isInitialized: Boolean = false

    /**
     * Holds the server's whiteLabelStrings as received, keyed by names like the values in
     * idStringMap. Each successful initialize clears it first, so a key missing from a newer
     * response disappears instead of keeping an old value.
     */
    val strings: HashMap<String, String> = hashMapOf()

    /**
     * Replaced as a whole on each successful initialize, in the same way as strings. It stays
     * empty until then.
     */
    internal val prefetchResources: ArrayList<JalteZoSDKPrefetchResource> = arrayListOf()

    /**
     * Only initialize assigns these properties, through the private setters, so outside code can
     * read them but can't override them.
     */
    var logoUrl: String? = null
        private set

    var darkLogoUrl: String? = null
        private set

    /**
     * Nullable on purpose: null means the key was absent or nothing has loaded yet, which callers
     * can tell apart from an explicit false.
     */
    var showStepProgressBar: Boolean? = null
        private set

    var showCustomerLogo: Boolean? = null
        private set

    var skipIntroScreen: Boolean? = null
        private set

    /**
     * A constant false that no response updates. Any skip_finish_screen value the server sends is
     * visible only through strings["skip_finish_screen"].
     */
    private val skipFinishScreen = false

    var imgIntroUrl: String? = null
        private set

    /**
     * Comes from the response's "locale" entry, not from the locale argument of initialize.
     */
    var locale: String? = null
        private set

    /**
     * Each resource id maps to the key with the same name in strings, so code holding an R.string
     * id can find the server's override. The entries cover colours, text size percentages, font
     * names, image URLs and flags as well as visible text, so values in strings are not all
     * display text.
     */
    val idStringMap = hashMapOf(
        R.string.hold_steady to "hold_steady",
        R.string.step to "step",
        R.string.im_ready to "im_ready",
        R.string.next to "next",
        R.string.recapture_document to "recapture_document",
        R.string.document_confirm_header to "document_confirm_header",
        R.string.document_confirm_detail to "document_confirm_detail",
        R.string.document_confirm_detail_no_preview to "document_confirm_detail_no_preview",
        R.string.upload_from_gallery to "upload_from_gallery",
        R.string.image_size_gallery_accepted_msg to "image_size_gallery_accepted_msg",
        R.string.selfie_confirm_header to "selfie_confirm_header",
        R.string.selfie_confirm_detail to "selfie_confirm_detail",
        R.string.backend_error_submitting_step_msg to "backend_error_submitting_step_msg",
        R.string.error to "error",

        R.string.confirmation to "confirmation",
        R.string.yes to "yes",
        R.string.no to "no",
        R.string.retry to "retry",
        R.string.skip to "skip",
        R.string.cancel to "cancel",
        R.string.ok to "ok",
        R.string.submit to "submit",
        R.string.start_button_text to "start_button_text",
        R.string.welcome_header to "welcome_header",
        R.string.welcome_details to "welcome_details",
        R.string.cancel_journey to "cancel_journey",
        R.string.camera_request to "camera_request",
        R.string.camera_request_message to "camera_request_message",
        R.string.camera_request_settings_message to "camera_request_settings_message",
        R.string.privacy_policy_phrase to "privacy_policy_phrase",
        R.string.privacy_policy to "privacy_policy",

        R.string.document_not_detected to "document_not_detected",
        R.string.document_too_far to "document_too_far",
        R.string.document_out_of_border to "document_out_of_border",
        R.string.document_analysing to "document_analysing",
        R.string.document_auto_capture to "document_auto_capture",
        R.string.document_manual_capture to "document_manual_capture",

        R.string.selfie_no_face_detected to "selfie_no_face_detected",
        R.string.selfie_face_too_far to "selfie_face_too_far",
        R.string.selfie_face_too_close to "selfie_face_too_close",
        R.string.selfie_face_not_aligned to "selfie_face_not_aligned",
        R.string.selfie_blink to "selfie_blink",
        R.string.selfie_smile to "selfie_smile",
        R.string.selfie_completed to "selfie_completed",
        R.string.selfie_failed to "selfie_failed",
        R.string.selfie_manual_capture to "selfie_manual_capture",

        R.string.header_dark_color to "header_dark_color",
        R.string.header_light_color to "header_light_color",

        R.string.detail_dark_color to "detail_dark_color",
        R.string.detail_light_color to "detail_light_color",

        R.string.superview_dark_color to "superview_dark_color",
        R.string.superview_light_color to "superview_light_color",

        R.string.primary_text_dark_color to "primary_text_dark_color",
        R.string.primary_text_light_color to "primary_text_light_color",

        R.string.primary_background_dark_color to "primary_background_dark_color",
        R.string.primary_background_light_color to "primary_background_light_color",

        R.string.primary_button_dark_stroke_color to "primary_button_dark_stroke_color",
        R.string.primary_button_light_stroke_color to "primary_button_light_stroke_color",

        R.string.secondary_button_dark_stroke_color to "secondary_button_dark_stroke_color",
        R.string.secondary_button_light_stroke_color to "secondary_button_light_stroke_color",

        R.string.secondary_text_dark_color to "secondary_text_dark_color",
        R.string.secondary_text_light_color to "secondary_text_light_color",

        R.string.secondary_background_dark_color to "secondary_background_dark_color",
        R.string.secondary_background_light_color to "secondary_background_light_color",

        R.string.bullet_background_color_light to "bullet_background_color_light",
        R.string.bullet_background_color_dark to "bullet_background_color_dark",

        R.string.progress_bar_fill_dark_color to "progress_bar_fill_dark_color",
        R.string.progress_bar_fill_light_color to "progress_bar_fill_light_color",

        R.string.progress_bar_empty_dark_color to "progress_bar_empty_dark_color",
        R.string.progress_bar_empty_light_color to "progress_bar_empty_light_color",

        R.string.bullet_selected_background_light_color to "bullet_selected_background_light_color",
        R.string.bullet_selected_stroke_light_color to "bullet_selected_stroke_light_color",

        R.string.bullet_selected_background_dark_color to "bullet_selected_background_dark_color",
        R.string.bullet_selected_stroke_dark_color to "bullet_selected_stroke_dark_color",

        R.string.bullet_selected_text_light_color to "bullet_selected_text_light_color",
        R.string.bullet_selected_text_dark_color to "bullet_selected_text_dark_color",

        R.string.display_jaltezo_logo to "display_jaltezo_logo",

        R.string.camera_request_denied_partially to "camera_request_denied_partially",
        R.string.camera_request_denied_fully to "camera_request_denied_fully",

        R.string.bidi_direction to "bidi_direction",

        R.string.selfie_in_camera_sub_title to "selfie_in_camera_sub_title",

        R.string.capture_from_camera to "capture_from_camera",

        R.string.restart_step to "restart_step",

        R.string.skip_intro_screen to "skip_intro_screen",
        R.string.skip_finish_screen to "skip_finish_screen",

        R.string.details_text_size_percent to "details_text_size_percent",
        R.string.bullets_text_size_percent to "bullets_text_size_percent",
        R.string.heading_text_size_percent to "heading_text_size_percent",

        R.string.title_font_name_android to "title_font_name_android",
        R.string.detail_font_name_android to "detail_font_name_android",

        R.string.button_corner_radius to "button_corner_radius",
        R.string.button_text_size_percent to "button_text_size_percent",

        R.string.camera_detail_text_size_percent to "camera_detail_text_size_percent",
        R.string.camera_title_text_size_percent to "camera_title_text_size_percent",

        R.string.loader_message_processing to "loader_message_processing",
        R.string.loader_message_loading to "loader_message_loading",

        R.string.camera_upload_button_text_android to "camera_upload_button_text_android",

        R.string.bullet_image_url_dark to "bullet_image_url_dark",
        R.string.bullet_image_url_light to "bullet_image_url_light",
        R.string.bullet_arrow_ltr_image_url to "bullet_arrow_ltr_image_url",
        R.string.bullet_arrow_rtl_image_url to "bullet_arrow_rtl_image_url",
        R.string.bullet_symbol to "bullet_symbol",

        R.string.intro_screen_header_1 to "intro_screen_header_1",
        R.string.intro_screen_header_2 to "intro_screen_header_2",
        R.string.intro_screen_document_item_text to "intro_screen_document_item_text",
        R.string.intro_screen_selfie_item_text to "intro_screen_selfie_item_text",

        R.string.finish_screen_image_url to "finish_screen_image_url",

        R.string.document_confirm_bad_quality to "document_confirm_bad_quality",
        R.string.document_confirm_no_id to "document_confirm_no_id",

        R.string.menu_status_submitted to "menu_status_submitted",
        R.string.menu_status_in_progress to "menu_status_in_progress",
        R.string.menu_status_not_applicable to "menu_status_not_applicable",
        R.string.menu_status_upload_document to "menu_status_upload_document",
        R.string.menu_status_upload_selfie to "menu_status_upload_selfie",

        R.string.menu_add_button_text to "menu_add_button_text",
        R.string.menu_screen_header_text to "menu_screen_header_text",
        R.string.menu_screen_description_text to "menu_screen_description_text",
        R.string.menu_resubmit_button_text to "menu_resubmit_button_text",

        R.string.menu_status_not_submitted to "menu_status_not_submitted",
        R.string.menu_status_incomplete to "menu_status_incomplete",
        R.string.menu_status_required to "menu_status_required",
        R.string.menu_status_optional to "menu_status_optional",

        R.string.document_category_screen_heading to "document_category_screen_heading",
        R.string.document_category_screen_description to "document_category_screen_description",
        R.string.document_screen_driving_license to "document_screen_driving_license",
        R.string.document_screen_identity_card to "document_screen_identity_card",
        R.string.document_screen_residence_permit to "document_screen_residence_permit",
        R.string.document_screen_passport to "document_screen_passport",
        R.string.document_screen_sticker_visa to "document_screen_sticker_visa",
        R.string.document_category_screen_next to "document_category_screen_next",

        R.string.nfc_document_error_nfc_turned_off to "nfc_document_error_nfc_turned_off",
        R.string.nfc_document_error_no_nfc_available to "nfc_document_error_no_nfc_available",
        R.string.selfie to "selfie",

        R.string.menu_screen_done_button_text to "menu_screen_done_button_text",
        R.string.menu_screen_continue_later_button_text to "menu_screen_continue_later_button_text",
        R.string.ml_model_downloading to "ml_model_downloading",
        R.string.video_uploading_progress_text to "video_uploading_progress_text",
        R.string.upload_failed_alert_title to "upload_failed_alert_title",
        R.string.upload_failed_alert_message to "upload_failed_alert_message",
        R.string.feedback_default_title to "feedback_default_title",
        R.string.feedback_default to "feedback_default",
        R.string.feedback_default_bullets to "feedback_default_bullets",


        R.string.error_container_light_color to "error_container_light_color",
        R.string.error_container_dark_color to "error_container_dark_color",
        R.string.error_container_light_stroke_color to "error_container_light_stroke_color",
        R.string.error_container_dark_stroke_color to "error_container_dark_stroke_color",
        R.string.error_icon_light to "error_icon_light",
        R.string.error_icon_dark to "error_icon_dark",
        R.string.error_header_light_color to "error_header_light_color",
        R.string.error_header_dark_color to "error_header_dark_color",
        R.string.error_screen_bullets_header to "error_screen_bullets_header"
    )

    /**
     * Returns the constant above, so the result is false in every case.
     */
    fun getSkipFinishScreen(): Boolean {
        return skipFinishScreen
    }

    /**
     * Suspends until the HTTP callback fires and returns Fuel's Response whether the request
     * succeeded or failed. It returns null when isInitialized is true or when an exception is
     * caught, and null alone doesn't say which of these happened.
     */
    suspend fun initialize(
        journeyTemplateId: String,
        locale: String? = null,
        jalteZoHostToken: String
    ): Response? {
        Log.recordMethod()

        // This check runs before any parameter is built, so an already-initialized object never
        // contacts the server again.
        if (isInitialized) return null

        // Without a locale, only the template id and response version are sent. The isJaltezoSdk
        // flag goes out only alongside a locale.
        var parameters = listOf(
            JOURNEY_TEMPLATE_ID_KEY to journeyTemplateId,
            RESPONSE_VERSION_KEY to "2",
        )

        // With locale "en" the list becomes journeyDefId, locale=en, isJaltezoSdk=true,
        // response_version=2. With a null locale it keeps only journeyDefId and response_version.
        // The parameter shadows the locale property, which is why the callback writes this.locale.
        if (locale != null) {
            parameters = listOf(
                JOURNEY_TEMPLATE_ID_KEY to journeyTemplateId,
                LOCALE_KEY to locale,
                "isJaltezoSdk" to "true",
                RESPONSE_VERSION_KEY to "2",
            )
        }

        // The try covers building and starting the request inside suspendCoroutine. A caught
        // exception is printed and turned into a null result.
        return try {
            val gson = Gson()

            // suspendCoroutine turns Fuel's callback API into a suspend call. The coroutine stays
            // suspended until the callback below calls resume.
            suspendCoroutine {
                // Fuel attaches the parameter pairs to the GET request as a query string. The
                // token goes into a standard Authorization header with the Bearer scheme.
                Fuel.get(
                    Constants.WHITE_LABEL_URL, parameters
                ).header("authorization", "Bearer $jalteZoHostToken")
                    .responseObject(object : ResponseDeserializable<JalteZoSDKWhiteLabelData> {
                        // The TypeToken keeps the full declared type for Gson, so the response
                        // body maps straight onto JalteZoSDKWhiteLabelData.
                        override fun deserialize(reader: Reader): JalteZoSDKWhiteLabelData? {
                            return gson.fromJson(reader, object : TypeToken<JalteZoSDKWhiteLabelData>() {}.type)
                        }
                    }
                    ) { _, response, result ->
                        when (result) {
                            is Result.Success -> {
                                // Everything in this branch overwrites the cache. A successful
                                // response that lacks a key therefore resets the matching property
                                // to null, even if an earlier call had set it.
                                val data: JalteZoSDKWhiteLabelData = result.value
                                // Clearing and then adding keeps the list equal to the latest
                                // response instead of growing across calls.
                                prefetchResources.clear()
                                prefetchResources.addAll(data.prefetchResources)
                                val responseMap = data.whiteLabelStrings
                                // The map is refreshed before the properties are derived from
                                // responseMap. A reader of strings therefore sees the same data
                                // the properties come from.
                                strings.clear()
                                strings.putAll(responseMap)

                                logoUrl = responseMap[LOGO_URL_KEY]
                                darkLogoUrl = responseMap[DARK_LOGO_URL_KEY]
                                // String.toBoolean is true only for "true" in any letter case.
                                // "TRUE" gives true, "1" or "yes" gives false, and a missing key
                                // stays null through the safe call.
                                showStepProgressBar =
                                    responseMap[SHOW_STEP_PROGRESS_BAR_KEY]?.toBoolean()
                                showCustomerLogo =
                                    responseMap[SHOW_CUSTOMER_LOGO]?.toBoolean()
                                skipIntroScreen =
                                    responseMap[SKIP_INTRO_SCREEN_KEY]?.toBoolean()
                                imgIntroUrl = responseMap[INTRO_IMG_URL_KEY]
                                // this.locale reaches the property past the shadowing parameter.
                                // If the response has no "locale" entry this becomes null, even
                                // when the caller passed a locale.
                                this.locale = responseMap[LOCALE_KEY]
                            }

                            is Result.Failure -> {
                                // The failure branch changes no cached value, so anything stored
                                // by an earlier success stays in place. The caller sees the
                                // failure only through the returned Response.
                                val error: FuelError = result.error
                            }
                        }
                        // This runs after either branch, so the suspended caller resumes exactly
                        // once per callback and gets the raw Response in both the success and
                        // failure cases.
                        it.resume(response)
                    }
            }
        } catch (e: Exception) {
            // The stack trace is printed rather than rethrown. The caller gets null instead of an
            // exception and has to treat null as "no response".
            e.printStackTrace()
            null
        }
    }

}
